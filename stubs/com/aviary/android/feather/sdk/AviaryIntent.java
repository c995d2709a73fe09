// Plain stand-in for the Aviary photo editor SDK, which no registry here serves. The editor is a
// whole program and is not rebuilt: this builds the Intent that hands it an image; answering it,
// with a result that carries the data and the bitmap-changed extra, is the host's part.
package com.aviary.android.feather.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

public class AviaryIntent {

    public static final String ACTION_EDIT = "com.aviary.android.feather.sdk.action.EDIT";
    public static final String EXTRA_OUTPUT = "output";
    public static final String EXTRA_OUTPUT_FORMAT = "output-format";
    public static final String EXTRA_OUTPUT_SIZE = "output-size";
    public static final String EXTRA_OUTPUT_QUALITY = "output-quality";

    /**
     * Collects what the caller sets: the image as the Intent's data, the rest as extras.
     */
    public static class Builder {

        private final Intent intent = new Intent(ACTION_EDIT);

        public Builder(Context context) {
            intent.setPackage(context.getPackageName());
        }

        public Builder setData(Uri uri) {
            intent.setData(uri);
            return this;
        }

        public Builder withOutput(Uri uri) {
            intent.putExtra(EXTRA_OUTPUT, uri);
            return this;
        }

        public Builder withOutputFormat(Bitmap.CompressFormat format) {
            intent.putExtra(EXTRA_OUTPUT_FORMAT, format);
            return this;
        }

        public Builder withOutputSize(MegaPixels size) {
            intent.putExtra(EXTRA_OUTPUT_SIZE, size);
            return this;
        }

        public Builder withOutputQuality(int quality) {
            intent.putExtra(EXTRA_OUTPUT_QUALITY, quality);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
