/*
 * Three video kinds whose declaration order gives ordinals 0 to 2.
 */
package app.core;

public enum VideoType {
    VideoTypeErge, VideoTypeGushi, VideoTypeGuoxue;
}
