/*
 * Base for DTO to model converters: a subclass converts one DTO, and the list overload applies
 * that conversion to each element in order.
 */
package fr.zenberel.modules.common.rest.converter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts a DTO (D) into a model (M).
 */
public abstract class BaseConverter<M, D> {

    public abstract M fromDTO(D dto);

    /**
     * A null list gives an empty one.
     */
    @NonNull
    public List<M> fromDTO(@Nullable List<D> dtos) {
        // A fresh list on every call, so callers may change it freely.
        List<M> models = new ArrayList<>();
        if (dtos != null) {
            for (D dto : dtos) {
                models.add(fromDTO(dto));
            }
        }
        return models;
    }
}
