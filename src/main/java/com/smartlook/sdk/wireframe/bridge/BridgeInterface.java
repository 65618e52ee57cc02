/*
 * Declares two methods that each take a request object, one of which also takes a View, and a
 * third that returns a list of View subclasses.
 */
package com.smartlook.sdk.wireframe.bridge;

import android.view.View;

import ch.l_2;

import java.util.List;

public interface BridgeInterface {

    void obtainFrameworkInfo(l_2 request);

    void obtainWireframeData(View tree, l_2 request);

    List<Class<? extends View>> obtainWireframeRootClasses();
}
