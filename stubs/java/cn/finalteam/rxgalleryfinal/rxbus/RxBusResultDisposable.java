package cn.finalteam.rxgalleryfinal.rxbus;

/**
 * Stand-in for RxGalleryFinal's result receiver (not served): onEvent gets the pick's event.
 */
public abstract class RxBusResultDisposable<T> {
    protected abstract void onEvent(T t) throws Exception;

    public final void onNext(T t) throws Exception {
        onEvent(t);
    }
}
