/*
 * Base runtime exception that ties a message to the w_2 it concerns, passed to j_2.e before being
 * stored.
 */
package app.fragment;

import J1.j_2;

import a0.w_2;

public abstract class FragmentException extends RuntimeException {

    public final w_2 fragment;

    public FragmentException(w_2 fragment, String message) {
        super(message);
        j_2.e("fragment", fragment);
        this.fragment = fragment;
    }
}
