// Stand-in for the Mtop SDK's callbacks (mtopsdk.mtop.common.MtopCallback).
package mtopsdk.mtop.common;

public interface MtopCallback {
    interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
