package app.core;

/**
 * This is a 'base class' of all response. This response is just a empty one.
 * <p>
 * For those requests without response data, this response is taken.
 */
public class PlainResponse extends ResponseParser {
}
