/* Stand-in for react-native-camera's (old) RCTCameraPackage
 * (an RN community package; its native code is not available here): a plain ReactPackage that
 * contributes no modules, JS modules or view managers (those of MainReactPackage: none here). */
package com.lwansbrough.RCTCamera;

import com.facebook.react.shell.MainReactPackage;

public class RCTCameraPackage extends MainReactPackage {
}
