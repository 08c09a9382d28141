package apps.qinqinxiong.com.qqbearsong.utils;

public interface Callbacks<T> {
    /**
     * A value callback with no return type
     * @param <T> Argument type
     */
    public interface ValueCallback<T> {
        void onResult(T arg);
    }

    public interface VoidCallback {
        void run();
    }

    public interface ValueListener<T> {
        void onValue(T value);
    }
}
