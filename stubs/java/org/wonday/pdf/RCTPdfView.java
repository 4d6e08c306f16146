/* Stand-in for react-native-pdf's package class RCTPdfView
 * (an RN community package; its native code is not available here): a plain ReactPackage that
 * contributes no modules, JS modules or view managers (those of MainReactPackage: none here). */
package org.wonday.pdf;

import com.facebook.react.shell.MainReactPackage;

/**
 * Unlike react-native-pdf's own package, which registers the manager for its PDF view, this one
 * adds no view.
 */
public class RCTPdfView extends MainReactPackage {
}
