/*
 * Stand-in for the GL image-processing library (a renderer): filters linked in one line; a frame
 * enters the first and leaves the group from the last. An empty line passes frames through.
 */
package project.android.imageprocessing.filter;

import java.util.List;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class SingleLineGroupFilter extends BasicFilter {
    protected final List<BasicFilter> filters;
    protected float intensity = 1.0f;

    public SingleLineGroupFilter(List<BasicFilter> filters) {
        this.filters = filters;
        link();
    }

    public List<BasicFilter> getFilters() {
        return filters;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void addFilter(BasicFilter filter) {
        filters.add(0, filter);
        link();
    }

    public void addEndFilter(BasicFilter filter) {
        filters.add(filter);
        link();
    }

    public void removeFilterFromLine(BasicFilter filter) {
        if (filters.remove(filter)) {
            filter.clearTarget();
            link();
        }
    }

    private void link() {
        for (int i = 0; i < filters.size(); i++) {
            filters.get(i).clearTarget();
            filters.get(i).addTarget(i + 1 < filters.size() ? filters.get(i + 1) : this);
        }
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        if (filters.isEmpty() || source == filters.get(filters.size() - 1)) {
            for (BasicFilter target : targets) {
                target.newTextureReady(texture, this, newData);
            }
        } else {
            filters.get(0).newTextureReady(texture, this, newData);
        }
    }

    @Override
    public void destroy() {
        for (BasicFilter filter : filters) {
            filter.destroy();
        }
    }
}
