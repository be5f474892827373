package fr.zenberel.modules.common.tile;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class TileUtil {
    public static final int MAX_SIZE = 12;
    public static final int DEFAULT_PADDING = 2;

    public static int getColumnsNumber(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? MAX_SIZE * 2 : MAX_SIZE;
    }

    /**
     * Returns a reordered copy so that tiles fill rows of max columns; the input list is left
     * untouched. With strictFilling, a later tile that still fits is pulled forward before the row
     * is closed.
     */
    public static <T extends TileSizeInterface> List<T> reOrderData(List<T> initialList, boolean strictFilling, int max) {
        List<T> data = new ArrayList<>(initialList);
        int dataSize = data.size();
        int currentPosition = 0;
        rows:
        for (int currentIndex = 0; currentIndex < dataSize; currentIndex++) {
            T object = data.get(currentIndex);
            if (object.getWidth() + currentPosition > max) {
                if (strictFilling) {
                    // look ahead for a tile that still fits in the current row
                    for (int i = currentIndex + 1; i < dataSize; i++) {
                        T candidate = data.get(i);
                        if (candidate.getWidth() + currentPosition <= max) {
                            // Moves the fitting tile into the current slot; stepping the index
                            // back makes the next pass place it and add its width.
                            data.add(currentIndex, data.remove(i));
                            currentIndex--;
                            continue rows;
                        }
                    }
                }
                // swap with the previous tile when the overflowing one fits in its place, else
                // start a new row with the overflowing tile; a tile wider than max on an empty
                // row keeps a row to itself.
                if (currentPosition > 0) {
                    if (currentPosition - data.get(currentIndex - 1).getWidth() + object.getWidth() <= max) {
                        data.add(currentIndex, data.remove(currentIndex - 1));
                    }
                    currentIndex--;
                }
            } else {
                currentPosition += object.getWidth();
                // Only a row filled exactly to max or past it falls through to reset the running
                // width.
                if (currentPosition < max) {
                    continue;
                }
            }
            currentPosition = 0;
        }
        return new ArrayList<>(data);
    }

    /**
     * Replays the tiles before position to find its row, its column and how many tiles share its
     * row. With max 12 and widths 6, 4, 4, position 2 overflows (10 + 4 > 12) and lands on row 1,
     * column 0.
     */
    public static GridInfo getItemInfo(List<? extends TileSizeInterface> data, int position, @NonNull Context context) {
        int max = getColumnsNumber(context);
        int column = 0;
        int rowItemCount = 1;
        int tempPos = 0;
        int row = 0;
        int col = 0;
        int itemWidth = 0;
        int count = 1;

        // walk the tiles before the position to find its row and column
        for (int j = 0; j < position; j++) {
            itemWidth = data.get(j).getWidth();
            tempPos += itemWidth;
            if (tempPos >= max) {
                row++;
                tempPos = 0;
                col = 0;
                count = 1;
            } else {
                col++;
                count++;
            }
        }

        if (data.get(position).getWidth() + tempPos > max) {
            row++;
            tempPos = 0;
        } else {
            column = col;
            rowItemCount = count;
        }

        GridInfo gridInfo = new GridInfo(row, column, rowItemCount);
        // itemWidth still holds the last preceding tile's width, so this sum decides whether the
        // row can hold more tiles.
        itemWidth += tempPos;
        if (itemWidth != max || column == 0 && itemWidth == max) {
            // count the remaining tiles that fit in the same row
            int listSize = data.size();
            // Counting starts after position itself and stops at the first tile that passes max.
            for (tempPos += data.get(position++).getWidth(); position < listSize; position++) {
                tempPos += data.get(position).getWidth();
                if (tempPos > max) {
                    break;
                }
                rowItemCount++;
            }
            gridInfo.rowItemCount = rowItemCount;
        }

        return gridInfo;
    }

    public static int convertPadding(Resources resources, int inPixel) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales a value given against a 750-pixel-wide reference to the screen width; on a
        // 1500-pixel screen, 2 becomes 4.
        return (metrics.widthPixels * inPixel) / 750;
    }

    static class GridInfo {
        int row;
        int column;
        int rowItemCount;

        private GridInfo(int row, int column, int rowItemCount) {
            this.row = row;
            this.column = column;
            this.rowItemCount = rowItemCount;
        }
    }
}
