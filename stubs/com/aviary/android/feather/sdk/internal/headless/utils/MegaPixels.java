// Plain stand-in for the Aviary photo editor SDK, which no registry here serves.
package com.aviary.android.feather.sdk.internal.headless.utils;

/**
 * The size of the editor's output, in megapixels.
 */
public enum MegaPixels {
    Mp5
}
