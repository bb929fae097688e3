package cn.finalteam.rxgalleryfinal.rxbus.event;

/**
 * Stand-in for RxGalleryFinal's single-pick event (not served); the app reads nothing from it.
 */
public class ImageRadioResultEvent {
}
