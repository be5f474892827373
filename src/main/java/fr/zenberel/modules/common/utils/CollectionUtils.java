/*
 * Gathers static helpers for null-tolerant checks, conversions, filtering, mapping, sorting and
 * comparison of collections. Types to sort implement one of the small nested interfaces, which
 * expose a date, a label or coordinates, and the sort methods build comparators on those getters
 * for Collections.sort. The date and label sorts reorder the caller's list in place and return
 * that same list, while filter, filterNull and transform build a new list.
 * joinedAndAlphaSortedLabels chains sortByAlpha with a Guava transform to produce one display
 * string.
 */
package fr.zenberel.modules.common.utils;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;

public class CollectionUtils {

    /**
     * sortByDate and sortByDateDesc read getDate, sortByDateStart reads getStartDate and
     * sortByDateEnd reads getEndDate.
     */
    public static interface DateSortable {
        DateTime getDate();
        DateTime getStartDate();
        DateTime getEndDate();
    }

    /**
     * sortByNearestElements passes these coordinates with the reference location to
     * LocationUtils.distance.
     */
    public interface LocalizedObject {
        double getLatitude();
        double getLongitude();

    }

    public static interface AlphaSortable {
        String getLabel();
    }

    /**
     * Returning true keeps the element in the list built by filter; the element passed in may be
     * null.
     */
    public static interface ListFilter<E> {
        boolean filter(@Nullable E obj);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A null collection gives false, as does any size other than exactly one.
     */
    public static boolean hasOneItem(Collection<?> collection) {
        return collection != null && collection.size() == 1;
    }

    public static <E> LinkedList<E> toLinkedList(E element) {
        final LinkedList<E> list = new LinkedList<E>();
        list.add(element);

        return list;
    }

    /**
     * Values come out in SparseArray index order, which is ascending key order, and the keys are
     * dropped; a null array gives null rather than an empty list.
     */
    public static @Nullable <E> List<E> toList(@Nullable SparseArray<E> sparseArray) {
        if (sparseArray == null) {
            return null;
        }

        final int size = sparseArray.size();
        final List<E> list = new ArrayList<E>(size);
        for (int i = 0; i < size; i++) {
            list.add(sparseArray.valueAt(i));
        }

        return list;
    }

    /**
     * The TreeSet uses natural ordering, so the objects must be mutually Comparable; equal objects
     * are kept once, so toTreeSet("b", "a", "b") holds a then b.
     */
    public static <E> Set<E> toTreeSet(E... objects) {
        final TreeSet<E> set = new TreeSet<E>();
        Collections.addAll(set, objects);

        return set;
    }

    //Sort by date asc
    public static <E extends DateSortable> List<E> sortByDate(List<E> objects) {
        // Nulls last: a null item and an item with a null date both compare after any dated item,
        // and two undated ones compare equal, so dates 3, null, 1 become 1, 3, null.
        Collections.sort(objects, new Comparator<E>() {
            public int compare(E object0, E object1) {
                // Null items and null dates sort after all dated items.
                DateTime date0 = object0 != null ? object0.getDate() : null;
                DateTime date1 = object1 != null ? object1.getDate() : null;
                if (date0 == null && date1 == null) {
                    return 0;
                } else if (date0 == null) {
                    return 1;
                } else if (date1 == null) {
                    return -1;
                } else {
                    return date0.compareTo(date1);
                }
            }
        });

        return objects;
    }

    //Sort by date desc
    public static <E extends DateSortable> List<E> sortByDateDesc(List<E> objects) {
        Collections.sort(objects, new Comparator<E>() {
            public int compare(E object0, E object1) {
                DateTime date0 = object0 != null ? object0.getDate() : null;
                DateTime date1 = object1 != null ? object1.getDate() : null;
                if (date0 == null && date1 == null) {
                    return 0;
                } else if (date0 == null) {
                    return 1;
                } else if (date1 == null) {
                    return -1;
                } else {
                    // Only the dated comparison is negated; undated and null items still go last,
                    // so dates 1, null, 3 become 3, 1, null.
                    return date0.compareTo(date1) * -1;
                }
            }
        });

        return objects;
    }

    // Sort by start date
    public static <E extends DateSortable> List<E> sortByDateStart(List<E> objects) {
        Collections.sort(objects, new Comparator<E>() {
            public int compare(E object0, E object1) {
                DateTime startDate0 = null;
                DateTime startDate1 = null;

                if (object0 != null) {
                    startDate0 = object0.getStartDate();
                }

                if (object1 != null) {
                    startDate1 = object1.getStartDate();
                }

                if(startDate0 == null && startDate1 == null){
                    return 0;
                } else if (startDate0 == null) {
                    return 1;
                } else if (startDate1 == null) {
                    return -1;
                } else {
                    // Reaching this branch means both objects and both start dates were non-null
                    // above.
                    return object0.getStartDate().compareTo(object1.getStartDate());
                }
            }
        });

        return objects;
    }

    //Sort by end date
    public static <E extends DateSortable> List<E> sortByDateEnd(List<E> objects) {
        Collections.sort(objects, new Comparator<E>() {
            public int compare(E object0, E object1) {
                // Same nulls-last rule as sortByDate, applied to end dates.
                DateTime endDate0 = object0 != null ? object0.getEndDate() : null;
                DateTime endDate1 = object1 != null ? object1.getEndDate() : null;
                if (endDate0 == null && endDate1 == null) {
                    return 0;
                } else if (endDate0 == null) {
                    return 1;
                } else if (endDate1 == null) {
                    return -1;
                } else {
                    return endDate0.compareTo(endDate1);
                }
            }
        });

        return objects;
    }

    //Sort by alpha
    public static <E extends AlphaSortable> List<E> sortByAlpha(List<E> objects) {
        Collections.sort(objects, new Comparator<E>() {
            public int compare(E object0, E object1) {
                String label0 = null;
                String label1 = null;

                if (object0 != null) {
                    label0 = object0.getLabel();
                }

                if (object1 != null) {
                    label1 = object1.getLabel();
                }

                if(label0 == null && label1 == null){
                    return 0;
                } else if (label0 == null) {
                    return 1;
                } else if (label1 == null) {
                    return -1;
                } else {
                    // Collator.getInstance() orders labels by the default locale's rules rather
                    // than String.compareTo's char codes; null items and null labels were already
                    // sent last above.
                    return Collator.getInstance().compare(object0.getLabel(), object1.getLabel());
                }
            }
        });

        return objects;
    }

    public static <E extends AlphaSortable> String joinedAndAlphaSortedLabels(final List<E> objects) {
        // The caller's list is sorted in place before joining, so labels b, a give "a, b" and
        // leave the list in a, b order.
        return TextUtils.join(", ", Collections2.transform(CollectionUtils.sortByAlpha(objects), new Function<E, String>() {
            @Override public String apply(E e) {
                return e.getLabel();
            }
        }));
    }

    public interface Transformer<I, O> {
        O transform(I i);
    }

    @NonNull
    public static <E> List<E> filterNull(@NonNull List<E> list) {
        // Keeps every non-null element, in order, in a new ArrayList.
        return filter(list, new ListFilter<E>() {
            @Override public boolean filter(@Nullable E e) {
                return e != null;
            }
        });
    }

    @NonNull
    public static <E> List<E> filter(@NonNull List<E> list, @NonNull ListFilter<E> filter) {
        // The input list is only read; the result is a fresh ArrayList in the original order, and
        // an empty input gives an empty result.
        List<E> filteredList = new ArrayList<E>();
        for (E element : list) {
            if (filter.filter(element)) {
                filteredList.add(element);
            }
        }

        return filteredList;
    }

    public static  <I, O> List<O> transform(List<I> list, Transformer<I, O> transformer) {
        List<O> outputList = new LinkedList<O>();
        // A null or empty list or a null transformer gives an empty LinkedList; null outputs are
        // dropped, so the result can be shorter than the input.
        if (hasItems(list) && transformer != null) {
            for (I inputItem : list) {
                O outputItem = transformer.transform(inputItem);
                if (outputItem != null) {
                    outputList.add(outputItem);
                }
            }
        }

        return outputList;
    }

    public static boolean hasItems(Collection<?> collection) {
        return !CollectionUtils.isEmpty(collection);
    }


    /**
     *
     * @param location reference location; if null the list is not sorted
     * @param localizedObjectList the elements to sort
     * @param size if negative number return all elements sorted. If 0 return empty.
     * @param <E> class that must implement LocalizedObject
     * @return the size nearest locations. If localizedObjectList.size() < size, it will return localizedObjectList.size() items .
     */
    public static <E extends LocalizedObject> List<E> sortByNearestElements(final Location location, List<E> localizedObjectList, int size){
        if(size == 0){
            // Collections.emptyList() is immutable, so callers must not add to this result.
            return Collections.emptyList();
        }else {
            // Without a location the caller's own list is used unsorted, and any list or sublist
            // returned is backed by it.
            List<E> localizedObjectListSorted = localizedObjectList;
            if(location != null) {
                // With a location the list is copied first, so the caller's order is left
                // untouched.
                localizedObjectListSorted = new ArrayList<>(localizedObjectList);
                Collections.sort(localizedObjectListSorted, new Comparator<E>() {
                    @Override
                    public int compare(E localizedObject0, E localizedObject1) {

                        // Both distances are recomputed on every comparison, from the same
                        // reference point; neither element may be null.
                        float distanceLeft = LocationUtils.distance(location.getLatitude(), location.getLongitude(), localizedObject0.getLatitude(), localizedObject0.getLongitude());
                        float distanceRight = LocationUtils.distance(location.getLatitude(), location.getLongitude(), localizedObject1.getLatitude(), localizedObject1.getLongitude());

                        return Float.compare(distanceLeft, distanceRight);
                    }
                });
            }

            // A negative size or one larger than the list returns all of it; otherwise subList
            // gives a view of the first size items, so 5 items with size 2 give the two nearest.
            if(size < 0 || size > localizedObjectListSorted.size()) {
                return localizedObjectListSorted;
            }else{
                return localizedObjectListSorted.subList(0,size);
            }
        }
    }

    /**
     * Two null lists are equal, one null is not; otherwise elements compare by index with equals,
     * a null matching only a null, so [a, null] equals [a, null] but not [null, a].
     */
    public static boolean equals(@Nullable List list0, @Nullable List list1) {
        if (list0 == null && list1 == null) {
            return true;
        } else if (list0 == null || list1 == null) {
            return false;
        } else if (list0.size() != list1.size()) {
            return false;
        } else {
            // Walks from the last index down; --i runs before both reads, so size 3 reads indexes
            // 2, 1, 0.
            for (int i = list0.size(); i > 0; ) {
                Object object0 = list0.get(--i);
                Object object1 = list1.get(i);
                if (object0 == null) {
                    if (object1 != null) {
                        return false;
                    }
                } else if (object1 == null || !object0.equals(object1)) {
                    return false;
                }
            }

            return true;
        }
    }
}
