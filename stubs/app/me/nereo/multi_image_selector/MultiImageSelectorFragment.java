// Stand-in for the multi-image-selector library's MultiImageSelectorFragment (me.nereo.multi_image_selector): its Callback, which ImageSelectorActivity implements.
package me.nereo.multi_image_selector;

import java.io.File;

/**
 * Not a Fragment here, unlike the library's.
 */
public class MultiImageSelectorFragment {

    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);
    }
}
