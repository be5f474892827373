/*
 * Extends AbstractActivity with the widget holder UUID extra, plus shared request and result codes
 * and result extra keys for a launch that returns a result.
 */
package fr.zenberel.modules.common;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public abstract class BaseCustomizableActivity extends AbstractActivity {

	/**
	 * Static but not final, so these codes can be reassigned at runtime and every reader sees the
	 * new value.
	 */
	public static       int REQUEST_CODE = 1000;
	public static       int RESPONSE_CODE_FINISHED = 1001;
	public static       int RESPONSE_CODE_CANCELED = 1002;

	public static final String MODULE_WIDGET_HOLDER_UUID_ARG   = "widgetHolderUuidArg";
	public static final String RESPONSE_WIDGET_HOLDER_UUID_ARGS = "responseWidgetHolderUuidArg";
	public static final String RESPONSE_CATEGORY_ID_ARGS        = "responseCategoryIdArg";
	public static final String RESPONSE_ITEM_ID_ARGS            = "responseItemIdArg";

	@Extra(MODULE_WIDGET_HOLDER_UUID_ARG)
	protected String widgetHolderUUID;
}
