// Stand-in for the maker's ad library (not served by any registry): what runs once an ad closes.
package com.camocode.android.ads;

public interface ActionAdListener {

    void startAction();
}
