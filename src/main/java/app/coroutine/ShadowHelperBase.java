/*
 * Holds one shared CardShadowHelper as the delegate for all shadow helpers.
 */
package app.coroutine;

import app.shadow.ShadowHelper;

public abstract class ShadowHelperBase implements ShadowHelper {
    public static final CardShadowHelper delegate = new CardShadowHelper();
}
