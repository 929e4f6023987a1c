package ma.myvizitator.customview;

import java.util.List;

/**
 * A section holding a list of child items.
 */
public interface Section<C> {
    /**
     * Returns the child items grouped under this section.
     */
    List<C> getChildItems();
}
