/*
 * Loads the served RSS feed file with Jackson into RssItem objects once per test instance. Each
 * test runs RssItem's predicate factories over the items with Guava's Collections2.filter and
 * compares the titles kept, in feed order.
 */
package fr.zenberel.modules.rss.core.model;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.joda.time.Interval;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The RSS list's search, category and event-date filters on the stand-in server's items.
 */
@RunWith(RobolectricTestRunner.class)
public class RssItemFiltersTest {

    /**
     * A fixed-size list in the file's order. Every expected title list depends on that order.
     */
    private final List<RssItem> items;

    public RssItemFiltersTest() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // The path is resolved against the working directory, so the tests must run where the
        // stubs/cms folder can be found.
        items = Arrays.asList(mapper.readValue(new File("stubs/cms/modulerss/105.json"), RssItem[].class));
    }

    /**
     * Collections2.filter returns a live view that iterates in the source list's order, so the
     * titles come out in feed order.
     */
    private List<String> titles(Collection<RssItem> filtered) {
        List<String> titles = new ArrayList<>();
        for (RssItem item : filtered) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void searchLooksInTitlesAndDescriptionsWithoutAccentsOrCase() {
        String query = "EGLISE";
        // The two predicates are or-ed, so an item counts as a hit if either its title or its
        // description holds the word. The query is upper case and unaccented.
        assertEquals(Collections.singletonList("Christmas concert"), titles(Collections2.filter(items,
                Predicates.or(RssItem.getPredicateNameEqualsTo(query, true), RssItem.getPredicateDescEqualsTo(query, true)))));
        // "torch" is only the start of the title and in a different case, so the name predicate
        // tests for a contained substring rather than for equality.
        assertEquals(Collections.singletonList("Torchlight descent"), titles(Collections2.filter(items, RssItem.getPredicateNameEqualsTo("torch", true))));
    }

    @Test
    public void categoriesKeepItemsOfAnyChosenCategory() {
        // An item is kept when any of its categories is in the set. Ids 2 and 3 together keep
        // three items.
        assertEquals(Arrays.asList("Torchlight descent", "Christmas concert", "Autumn market"),
                titles(Collections2.filter(items, RssItem.getPredicateCategoriesIn(new HashSet<>(Arrays.asList("2", "3"))))));
    }

    @Test
    public void eventDatesMeetTheIntervalOrTheOneDateGiven() {
        // 20 to 31 December 2026 (UTC): the descent on the 24th and the concert, which has only a
        // start, on the 26th; the items without event dates never match.
        Interval lateDecember = new Interval(1797724800000L, 1798675200000L);
        // The items come out in feed order, not in order of their event times.
        assertEquals(Arrays.asList("Torchlight descent", "Christmas concert"), titles(Collections2.filter(items, RssItem.getPredicateInInterval(lateDecember))));
        // The opening weekend (12-13 December) overlaps an interval that starts on the 13th.
        assertEquals(Collections.singletonList("Opening of the <b>winter</b> season"),
                titles(Collections2.filter(items, RssItem.getPredicateInInterval(new Interval(1797120000000L, 1797206400000L)))));
    }
}
