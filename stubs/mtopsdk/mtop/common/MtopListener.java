// Stand-in for the Mtop SDK's listener marker (mtopsdk.mtop.common.MtopListener).
package mtopsdk.mtop.common;

public interface MtopListener {
}
