/*
 * Base for resources that free themselves in dispose, which finalization also calls.
 */
package com.rensario.android.candylib;

public abstract class DisposableResource {

    public abstract void dispose();

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

}
