/*
 * Concrete application that supplies the app's module set to AbstractApplication.
 * AbstractApplication registers these eleven factories in array order during onCreate, before its
 * own fixed factories.
 */
package fr.zenberel.app;

import fr.zenberel.modules.article.ModuleArticleFactory;
import fr.zenberel.modules.classicsocial.ModuleClassicSocialFactory;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.dynamic.ModuleDynamicFactory;
import fr.zenberel.modules.favourites.ModuleFavouritesFactory;
import fr.zenberel.modules.newsletter.NewsLetterFactory;
import fr.zenberel.modules.notifications.ModuleNotificationFactory;
import fr.zenberel.modules.rss.ModuleRssFactory;
import fr.zenberel.modules.runwaymap.ModuleRunwayMapFactory;
import fr.zenberel.modules.socialplus.ModuleSocialPlusFactory;
import fr.zenberel.modules.survey.ModuleSurveyFactory;
import fr.zenberel.modules.video.ModuleVideoFactory;

import org.androidannotations.annotations.EApplication;

@EApplication
public class CMSApplication extends AbstractApplication {

    @Override
    public BaseModuleFactory[] getModulesFactories() {
        // Each call creates a new array and new factory instances.
        return new BaseModuleFactory[] {
            new ModuleArticleFactory(),
            new ModuleDynamicFactory(),
            new ModuleFavouritesFactory(),
            new ModuleNotificationFactory(),
            new ModuleRssFactory(),
            new ModuleRunwayMapFactory(),
            new ModuleSocialPlusFactory(),
            new ModuleVideoFactory(),
            new ModuleClassicSocialFactory(),
            new ModuleSurveyFactory(),
            new NewsLetterFactory()
        };
    }
}
