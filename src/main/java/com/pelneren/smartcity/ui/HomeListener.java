/*
 * Callbacks for starting and finishing a typed edit, and for a change of city.
 */
package com.pelneren.smartcity.ui;

import com.pelneren.smartcity.data.City;

public interface HomeListener {
    void edit(int type);

    void editFinished(int type);

    void cityChanged(City city);
}
