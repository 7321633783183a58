/*
 * Adds nothing to ResponseParser, so its inherited parse ignores the body.
 */
package app.core;

public class ErrorResponseParser extends ResponseParser {
}
