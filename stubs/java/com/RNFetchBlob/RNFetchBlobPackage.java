/* Stand-in for react-native-fetch-blob's RNFetchBlobPackage
 * (an RN community package; its native code is not available here): a plain ReactPackage that
 * contributes no modules, JS modules or view managers (those of MainReactPackage: none here). */
package com.RNFetchBlob;

import com.facebook.react.shell.MainReactPackage;

public class RNFetchBlobPackage extends MainReactPackage {
}
