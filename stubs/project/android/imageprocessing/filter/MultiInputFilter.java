/*
 * Stand-in for the GL image-processing library (a renderer): a filter with several inputs, one
 * slot per registered source; it draws once every slot has a texture for the frame.
 */
package project.android.imageprocessing.filter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class MultiInputFilter extends BasicFilter {
    protected final List<GLTextureOutputRenderer> filterLocations = new ArrayList<>();
    private final int[] textures;

    public MultiInputFilter(int numOfInputs) {
        textures = new int[numOfInputs];
    }

    public void registerFilterLocation(GLTextureOutputRenderer filter, int location) {
        if (!filterLocations.contains(filter)) {
            filterLocations.add(Math.min(location, filterLocations.size()), filter);
        }
    }

    public void clearRegisteredFilterLocations() {
        filterLocations.clear();
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        int slot = filterLocations.indexOf(source);
        if (slot < 0 || slot >= textures.length) {
            return;
        }
        textures[slot] = texture;
        for (int t : textures) {
            if (t == 0) {
                return;
            }
        }
        int first = textures[0];
        java.util.Arrays.fill(textures, 0);
        super.newTextureReady(first, source, newData);
    }
}
