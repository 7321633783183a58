package app.core;

/**
 * What owns the session whose records are serialized.
 */
interface SessionOwner {
}
