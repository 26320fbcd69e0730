/*
 * Empty deprecated marker interface with no methods or constants.
 */
package android.support.v4.a;

@Deprecated
public abstract interface b
{
}
