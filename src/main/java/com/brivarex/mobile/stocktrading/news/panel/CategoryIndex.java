/*
 * Flattens a category list and each category's optional sub-category list into one indexed
 * sequence, with a parallel flag at each position. update clears the old state; computeCount then
 * totals the rows, and buildFlatList fills items and flags in display order. getItem and getFlag
 * read by position and return null or 0 for indexes outside the flattened list.
 */
package com.brivarex.mobile.stocktrading.news.panel;

import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryIndex {
    private int count;
    private List<NewsCategory> items = new ArrayList<>();
    private List<Integer> flags = new ArrayList<>();

    /**
     * Adds cats.size() to the sizes of every non-null list in the map, including lists whose key
     * is not in cats. The result equals the number of flattened rows only when each map key
     * appears in cats exactly once.
     */
    private void computeCount(List<NewsCategory> cats, Map<NewsCategory, List<NewsCategory>> splitCategoryIndustryTransformedMap) {
        int result = 0;

        if (cats != null) {
            result += cats.size();
        }
        if (splitCategoryIndustryTransformedMap != null) {
            Iterator<Map.Entry<NewsCategory, List<NewsCategory>>> iterator = splitCategoryIndustryTransformedMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<NewsCategory, List<NewsCategory>> entry = iterator.next();

                if (entry.getValue() != null) {
                    result += entry.getValue().size();
                }
            }
        }
        count = result;
    }

    /**
     * Writes each category followed by its sub-categories, with flag 1 for a category that has a
     * list, 2 for each sub-category and 0 otherwise. For example, cats [A, B] and map {A: [a1,
     * a2]} give items [A, a1, a2, B] and flags [1, 2, 2, 0].
     */
    private void buildFlatList(List<NewsCategory> cats, Map<NewsCategory, List<NewsCategory>> splitCategoryIndustryTransformedMap) {
        Iterator<NewsCategory> catsIterator = cats.iterator();
        while (catsIterator.hasNext()) {
            NewsCategory item = catsIterator.next();

            items.add(item);
            // A key mapped to null is treated like a missing key and gets flag 0, and no sub rows
            // are added.
            if (splitCategoryIndustryTransformedMap != null && splitCategoryIndustryTransformedMap.containsKey(item)) {
                List<NewsCategory> subCats = splitCategoryIndustryTransformedMap.get(item);

                if (subCats != null) {
                    flags.add(1);
                    Iterator<NewsCategory> subIterator = subCats.iterator();
                    while (subIterator.hasNext()) {
                        NewsCategory subItem = subIterator.next();

                        items.add(subItem);
                        flags.add(2);
                    }
                }
                else {
                    flags.add(0);
                }
            }
            else {
                flags.add(0);
            }
        }
    }

    /**
     * Both lists and count are cleared before the empty check, so a null or empty cats leaves zero
     * rows even if the map has entries.
     */
    public void update(List<NewsCategory> cats, Map<NewsCategory, List<NewsCategory>> splitCategoryIndustryTransformedMap) {
        items.clear();
        flags.clear();

        count = 0;
        if (cats == null || cats.size() == 0) {
            return;
        }

        computeCount(cats, splitCategoryIndustryTransformedMap);
        buildFlatList(cats, splitCategoryIndustryTransformedMap);
    }

    /**
     * Returns null for any index outside the flattened list, so callers must handle null rows.
     */
    public NewsCategory getItem(int index) {
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    /**
     * Out-of-range indexes return 0, the same flag as a category with no sub-categories, so the
     * flag alone cannot tell the two cases apart.
     */
    public int getFlag(int index) {
        if (flags == null || index < 0 || index >= flags.size()) {
            return 0;
        }
        return flags.get(index);
    }

    public int getCount() {
        return count;
    }
}
