// Stand-in for the Mtop SDK's request method (mtopsdk.mtop.domain.MethodEnum).
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}
