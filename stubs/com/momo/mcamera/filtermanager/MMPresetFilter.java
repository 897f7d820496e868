/*
 * Stand-in for the camera filter library (a renderer): a preset filter described by its
 * lookup image and manifest; each file that exists is one process unit.
 */
package com.momo.mcamera.filtermanager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MMPresetFilter {
    public String id;
    public String name;
    public String title;
    public String lookupPath;
    public String manifestPath;

    public List<String> getProcessUnits() {
        List<String> units = new ArrayList<>();
        for (String path : new String[]{lookupPath, manifestPath}) {
            if (path != null && new File(path).exists()) {
                units.add(path);
            }
        }
        return units;
    }
}
