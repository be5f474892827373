/*
 * Loads posts, account details and comments for Facebook, Twitter and Instagram networks and
 * serves them through the shared cache. Each public retrieve method builds a cache key from the
 * network type and key, plus the item id for comments. It then hands CacheManager an executor
 * that, when run, dispatches on the network type to a private loader. The loader calls the REST
 * proxy and maps the DTOs through the injected converters. Facebook posts are also given picture
 * URLs and sizes while loading. The retrieve methods are void, so results reach the caller only
 * through the CacheCallback.
 */
package fr.zenberel.modules.socialplus.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.socialplus.core.model.Comment;
import fr.zenberel.modules.socialplus.core.model.FacebookItem;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.core.model.NetworkInfos;
import fr.zenberel.modules.socialplus.core.rest.RestClientProxy;
import fr.zenberel.modules.socialplus.core.rest.converter.FacebookCommentsConverter;
import fr.zenberel.modules.socialplus.core.rest.converter.FacebookConverter;
import fr.zenberel.modules.socialplus.core.rest.converter.FacebookPageConverter;
import fr.zenberel.modules.socialplus.core.rest.converter.InstagramCommentsConverter;
import fr.zenberel.modules.socialplus.core.rest.converter.InstagramConverter;
import fr.zenberel.modules.socialplus.core.rest.converter.InstagramUserConverter;
import fr.zenberel.modules.socialplus.core.rest.converter.TwitterConverter;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookAccountInfoDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookImageDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookObjectDetailDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookResultsDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramUserDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.NetworkResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterAccountDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterItemDTO;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Every dependency is injected by field and stays null until SocialPlusManager_ wires it. So an
 * instance must come from SocialPlusManager_.getInstance_, not be constructed directly.
 */
@EBean
public class SocialPlusManager extends AbstractManager {

    // Cache key for a picture at a given size
    private static final String CACHE_KEY_NETWORK_PICTURE_SIZE = "NetworkPicture_%s_%s_%dx%d";

    // Common cache keys
    private static final String CACHE_KEY_NETWORK_ITEM = "NetworkList_%s_%s";
    /**
     * Example: a FACEBOOK network with key "mypage" and item "42" gives
     * NetworkComments_FACEBOOK_mypage_42, so each item's comments are cached apart.
     */
    private static final String CACHE_KEY_NETWORK_COMMENTS = "NetworkComments_%s_%s_%s";
    /**
     * Shares the NetworkPicture_ prefix with the sized picture key but has fewer segments. For
     * example, NetworkPicture_facebook_123 versus NetworkPicture_facebook_123_200x150.
     */
    private static final String CACHE_KEY_NETWORK_OBJECT = "NetworkPicture_%s_%s";
    private static final String CACHE_KEY_NETWORK_ACCOUNT = "NetworkAccount_%s_%s";

    @Bean
    RestClientProxy restClient;

    @Bean
    CacheManager cacheManager;

    @Bean
    FacebookCommentsConverter facebookCommentsConverter;

    @Bean
    FacebookPageConverter facebookPageConverter;

    @Bean
    FacebookConverter facebookConverter;

    @Bean
    TwitterConverter twitterConverter;

    @Bean
    InstagramConverter instagramConverter;

    @Bean
    InstagramUserConverter instagramUserConverter;

    @Bean
    InstagramCommentsConverter instagramCommentsConverter;

    /**
     * Caches the posts of one network, e.g. under NetworkList_TWITTER_resort for a Twitter network
     * keyed "resort". cacheBehavior is passed straight to CacheManager. The REST load only happens
     * when CacheManager invokes the executor.
     */
    public void retrieveItems(final Network network,
                                      final int cacheBehavior,
                                      final CacheManager.CacheCallback<List<? extends Item>> callback) {

        // The enum name is part of the key, so two networks of different types that share a key do
        // not collide.
        String cacheKey = String.format(CACHE_KEY_NETWORK_ITEM, network.getType().name(), network.getKey());
        cacheManager.execute(cacheKey, cacheBehavior, new CacheManager.AsyncExecutor<List<? extends Item>>() {
            @Override
            public List<? extends Item> execute() throws Exception {
                return loadNetworkItemsFetchedEvent(network);
            }
        }, callback);
    }

    /**
     * The network key is the account id sent to the REST proxy. OTHER and any unlisted type make
     * the executor yield null instead of a list.
     */
    @Nullable
    private List<? extends Item> loadNetworkItemsFetchedEvent(Network network) throws RestException {

        String id = network.getKey();
        switch (network.getType()) {

            case FACEBOOK:
                return loadFacebookItems(id);

            case TWITTER:
                return loadTwitterItems(id);

            case INSTAGRAM:
                return loadInstagramItems(id);

            case OTHER: // OTHER networks have no items to load
                return null;

            default:
                return null;
        }
    }

    /**
     * Fetches the page feed, converts it, then updates each converted item in place. Each photo
     * post calls retrieveFacebookObjectDetail, which costs one REST call per photo unless it is
     * cached. The photo then takes its source URL and real width and height. A photo whose detail
     * is null or has an empty picture keeps what the converter set.
     */
    @NonNull
    private List<? extends Item> loadFacebookItems(String id) throws RestException {
        FacebookResultsDTO<FacebookItemDTO> facebookItemsResult = restClient.getFacebookItems(id);
        List<FacebookItem> facebookItems = facebookConverter.fromDTO(facebookItemsResult.getData());

        for (FacebookItem item : facebookItems) {
            if (FacebookItem.TYPE_PHOTO.equals(item.getType())) {
                FacebookObjectDetailDTO objectDetail = retrieveFacebookObjectDetail(item.getObjectId());
                if (objectDetail != null && StringUtils.hasLength(objectDetail.getPicture())) {
                    item.setImageUrl(objectDetail.getSource());
                    item.setImageWidth(objectDetail.getWidth());
                    item.setImageHeight(objectDetail.getHeight());
                }

            } else if (StringUtils.hasLength(item.getObjectId())) {
                // Non-photo items with an object use the Graph picture endpoint, whose size is
                // unknown, hence WRAP_CONTENT for both dimensions; the others keep no picture.
                item.setImageUrl(System.getProperty("zenberel.facebookGraphUrl", "https://graph.facebook.com") + "/" + item.getObjectId() + "/picture");
                item.setImageWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                item.setImageHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        return facebookItems;
    }

    /**
     * No enrichment happens here. The converter's items are returned unchanged, so Twitter image
     * fields come only from the timeline DTOs.
     */
    @NonNull
    private List<? extends Item> loadTwitterItems(String id) throws RestException {
        List<TwitterItemDTO> twitterItemsResult = restClient.getTwitterTimeline(id);
        return twitterConverter.fromDTO(twitterItemsResult);
    }

    /**
     * Only the data member of the response envelope is converted.
     */
    @NonNull
    private List<? extends Item> loadInstagramItems(String id) throws RestException {
        NetworkResultDTO<List<InstagramItemDTO>> instagramItemsResult = restClient.getInstagramItems(id);
        return instagramConverter.fromDTO(instagramItemsResult.getData());
    }

    /**
     * Follows the same caching pattern as retrieveItems, under NetworkAccount_<TYPE>_<key>. The
     * dispatch has no branch for OTHER networks, so they yield null.
     */
    public void retrieveUserAccounts(final Network network, final int cacheBehavior, final CacheManager.CacheCallback<NetworkInfos> callback) {

        String cacheKey = String.format(CACHE_KEY_NETWORK_ACCOUNT, network.getType().name(), network.getKey());
        cacheManager.execute(cacheKey, cacheBehavior, new CacheManager.AsyncExecutor<NetworkInfos>() {
            @Override
            public NetworkInfos execute() throws Exception {
                return loadNetworkUserAccountFetchedEvent(network);
            }
        }, callback);
    }

    @Nullable
    private NetworkInfos loadNetworkUserAccountFetchedEvent(Network network) throws RestException {

        String id = network.getKey();
        switch (network.getType()) {

            case FACEBOOK:
                return loadNetworkFacebookAccount(id);

            case TWITTER:
                return loadNetworkTwitterAccount(id);

            case INSTAGRAM:
                return loadNetworkInstagramAccount(id);

            default:
                return null;
        }
    }

    /**
     * The converter fills the page fields. Key and type are set afterwards, as in the Twitter and
     * Instagram loaders, so each NetworkInfos carries the configured key and its network type.
     */
    @NonNull
    private NetworkInfos loadNetworkFacebookAccount(String id) throws RestException {
        FacebookAccountInfoDTO accountDescriptionResult = restClient.getFacebookAccountDetail(id);
        NetworkInfos networkInfos = facebookPageConverter.fromDTO(accountDescriptionResult);
        networkInfos.setKey(id);
        networkInfos.setType(Network.Type.FACEBOOK);
        return networkInfos;
    }

    /**
     * Built by hand from the account DTO: only id, name and likes are copied, and key and type are
     * set here. Any other NetworkInfos field stays at its default for Twitter.
     */
    @NonNull
    private NetworkInfos loadNetworkTwitterAccount(String id) throws RestException {
        TwitterAccountDTO accountResult = restClient.getTwitterAccount(id);
        NetworkInfos networkInfos = new NetworkInfos();
        networkInfos.setId(accountResult.getId());
        networkInfos.setName(accountResult.getName());
        networkInfos.setLikes(accountResult.getLikes());
        networkInfos.setKey(id);
        networkInfos.setType(Network.Type.TWITTER);
        return networkInfos;
    }

    @NonNull
    private NetworkInfos loadNetworkInstagramAccount(String id) throws RestException {
        NetworkResultDTO<InstagramUserDTO> accountResult = restClient.getInstagramInfos(id);
        NetworkInfos networkInfos = instagramUserConverter.fromDTO(accountResult.getData());
        networkInfos.setKey(id);
        networkInfos.setType(Network.Type.INSTAGRAM);
        return networkInfos;
    }

    /**
     * Comments exist only for Facebook and Instagram; a Twitter or OTHER network reaches the
     * default branch and yields null. The item id is part of the cache key and is also the id sent
     * to the REST proxy.
     */
    public void retrieveComments(final Network network, final Item item, final int cacheBehavior, final CacheManager.CacheCallback<List<Comment>> callback) {

        String cacheKey = String.format(CACHE_KEY_NETWORK_COMMENTS, network.getType().name(), network.getKey(), item.getId());
        cacheManager.execute(cacheKey, cacheBehavior, new CacheManager.AsyncExecutor<List<Comment>>() {
            @Override
            public List<Comment> execute() throws Exception {
                return loadNetworkComments(network, item);
            }
        }, callback);
    }

    @Nullable
    private List<Comment> loadNetworkComments(Network network, Item item) throws RestException {
        switch (network.getType()) {
            case FACEBOOK:
                return loadFacebookComments(item.getId());

            case INSTAGRAM:
                return loadInstagramComments(item.getId());

            default:
                return null;
        }
    }

    @NonNull
    private List<Comment> loadFacebookComments(String id) throws RestException {
        FacebookResultsDTO<FacebookCommentDTO> commentsResult = restClient.getFacebookComments(id);
        return facebookCommentsConverter.fromDTO(commentsResult.getData());
    }

    @NonNull
    private List<Comment> loadInstagramComments(String id) throws RestException {
        NetworkResultDTO<List<InstagramCommentDTO>> commentsResult = restClient.getInstagramComments(id);
        return instagramCommentsConverter.fromDTO(commentsResult.getData());
    }

    /**
     * Always uses CacheStrategy.ASYNC_IF_NEEDED, unlike the other retrieve methods, which take the
     * behavior from the caller. Width and height are part of the key, so each requested size is
     * cached separately.
     */
    public void retrieveFacebookPictureUrl(final String objectId,
                                           final int width, final int height,
                                           final CacheManager.CacheCallback<String> callback) {

        // Locale.US keeps the %d sizes in ASCII digits whatever the device locale, so keys stay
        // stable. For example, object 123 at 200 by 150 gives NetworkPicture_facebook_123_200x150.
        String cacheKey = String.format(Locale.US, CACHE_KEY_NETWORK_PICTURE_SIZE, "facebook", objectId, width, height);
        cacheManager.execute(cacheKey, CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.AsyncExecutor<String>() {
            @Override
            public String execute() throws Exception {
                NetworkResultDTO<FacebookImageDTO> pictureResult = restClient.getFacebookPicture(objectId, width, height);
                // A null response yields a null URL.
                return pictureResult != null ? pictureResult.getData().getUrl() : null;
            }
        }, callback);
    }

    /**
     * Synchronous lookup used while loading Facebook items. An empty id returns null without any
     * call. A non-null cached value is returned as is; otherwise the REST result is returned
     * directly. A RestException is logged and turned into null, so one failing photo does not
     * abort the whole feed load.
     */
    @Nullable
    private FacebookObjectDetailDTO retrieveFacebookObjectDetail(String objectId) {

        if (StringUtils.isEmpty(objectId)) return null;

        String cacheKey = String.format(CACHE_KEY_NETWORK_OBJECT, "facebook", objectId);
        if (cacheManager.exists(cacheKey)) {
            FacebookObjectDetailDTO cachedResult = (FacebookObjectDetailDTO)cacheManager.get(cacheKey);
            if (cachedResult != null) return cachedResult;
        }

        try {
            return restClient.getFacebookObjectDetail(objectId);

        } catch (RestException e) {
            Logger.error("Couldn't retrieve detail for Facebook object %s", e, objectId);
            return null;
        }

    }
}
