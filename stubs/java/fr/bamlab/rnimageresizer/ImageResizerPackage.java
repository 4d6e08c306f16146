/* Stand-in for react-native-image-resizer's ImageResizerPackage
 * (an RN community package; its native code is not available here): a plain ReactPackage that
 * contributes no modules, JS modules or view managers (those of MainReactPackage: none here). */
package fr.bamlab.rnimageresizer;

import com.facebook.react.shell.MainReactPackage;

public class ImageResizerPackage extends MainReactPackage {
}
