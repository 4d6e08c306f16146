/* Stand-in for react-native-image-picker's ImagePickerPackage
 * (an RN community package; its native code is not available here): a plain ReactPackage that
 * contributes no modules, JS modules or view managers (those of MainReactPackage: none here). */
package com.imagepicker;

import com.facebook.react.shell.MainReactPackage;

public class ImagePickerPackage extends MainReactPackage {
}
