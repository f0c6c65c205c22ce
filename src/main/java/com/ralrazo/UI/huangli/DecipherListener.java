package com.ralrazo.UI.huangli;

import java.util.ArrayList;

/** Told which item of a CoronaDecipherView the reader tapped. */
public interface DecipherListener {
    void onItemSelected(ArrayList items, int selectedIndex);
}
