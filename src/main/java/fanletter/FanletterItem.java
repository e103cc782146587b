package fanletter;

/** An entry of the letter list. */
public interface FanletterItem {
}
