/*
 * Module factory for the runway map. It builds the map fragment from a configured source and can
 * open the map at a chosen way when given slope-map data. startModule parses the data model into a
 * map id and a way id. It then scans the sources configured for this factory and returns a
 * fragment builder for the first source whose parsed map id matches, passing on that source's
 * arguments. If no source matches, it returns null.
 */
package fr.zenberel.modules.runwaymap;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.components.runwaymap.model.DataWay;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.runwaymap.ui.RunwayMapFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleRunwayMapFactory extends BaseModuleFactory {

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context,
            @NonNull Source source) {
        return RunwayMapFragment_.builder().mapData(MapData.parse(source));
    }

    @Override
    public Object startModule(@NonNull Context context, @NonNull DataModel dataModel, boolean withToolbar) {
        // Returns null when the type is anything but SLOPE_MAP, when the data model yields no
        // DataWay, or when no configured source has a matching map id.
        if (dataModel.getType() == DynamicType.SLOPE_MAP) {
            DataWay dataWay = DataWay.parseDataModel(dataModel);
            if (dataWay != null) {
                // Use config to find the right map
                for (Source source : Config.getInstance().getSources(this)) {
                    MapData mapData = MapData.parse(source);
                    if (mapData != null && mapData.getId() == dataWay.getMapId()) {
                        RunwayMapFragment_.FragmentBuilder_ fragmentBuilder = RunwayMapFragment_.builder()
                                .mapData(mapData)
                                .wayId(dataWay.getWayId());
                        passArgs(fragmentBuilder, source);
                        return fragmentBuilder;
                    }
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    public String getKey() {
        return "runwaymap";
    }

}
