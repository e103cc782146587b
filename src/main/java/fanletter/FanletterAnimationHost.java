package fanletter;

/** Hears that a letter animation has played to its end. */
public interface FanletterAnimationHost {
    void onAnimationFinished();
}
