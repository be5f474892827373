/*
 * Holds one survey screen, both as read from the server and as sent back with answers. buildModel
 * turns it into a Screen: it converts the nested theme and each OptionDTO, maps field type strings
 * through Screen.FieldType.getValue, and parses the progress text into a float. SurveyConverter
 * goes the other way, using the setters for id, field type and options. OptionDTO does the same
 * for a single answer choice and splits its comma-separated values.
 */
package fr.zenberel.modules.survey.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.core.model.Screen.Option;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreenDTO {

	protected long id;
	protected String description;
	protected String fieldType;
	/**
	 * Kept as text on the wire and read only by buildModel. It has no getter of its own, so the
	 * annotation is what marks it as a JSON property.
	 */
	@JsonProperty
	protected String progressValue;
	protected String screenLabel;
	protected String position;
	protected String title;
	protected boolean validate;
	protected List<OptionDTO> options;
	protected boolean navigationEnabled;
	protected String navigationLabel;
	protected int navigationScreenId;
	protected ThemeDTO theme;
	private String screenImageURL;

	public String getDescription() {
		return description;
	}

	public String getFieldType() {
		return fieldType;
	}

	public long getId() {
		return id;
	}

	public boolean isNavigationEnabled() {
		return navigationEnabled;
	}

	public String getNavigationLabel() {
		return navigationLabel;
	}

	public int getNavigationScreenId() {
		return navigationScreenId;
	}

	public List<OptionDTO> getOptions() {
		return options;
	}

	public String getPosition() {
		return position;
	}

	public ThemeDTO getTheme() {
		return theme;
	}

	public String getTitle() {
		return title;
	}

	public boolean isValidate() {
		return validate;
	}

	/**
	 * @param screenLabel the screenLabel to set
	 */
	public void setScreenLabel(String screenLabel) {
		this.screenLabel = screenLabel;
	}

	/**
	 * @return the screenLabel
	 */
	public String getScreenLabel() {
		return screenLabel;
	}

	/**
	 * @return the screenImageURL
	 */
	public String getScreenImageURL() {
		return screenImageURL;
	}

	public Screen buildModel() {
		Screen s = new Screen();
		s.setId(this.id);
		// With no theme, the Screen's theme is simply not set.
		if (theme!=null) {
			s.setTheme(theme.buildModel());
		}
		s.setNavigationEnabled(navigationEnabled);
		s.setNavigationLabel(navigationLabel);
		s.setNavigationScreenId(navigationScreenId);
		s.setFieldType(Screen.FieldType.getValue(fieldType));
		s.setPosition(position);
		s.setTitle(title);
		s.setDescription(description);
		s.setScreenLabel(screenLabel);
		s.setValidate(validate);
		s.setScreenImageURL(screenImageURL);
		// A null or non-numeric progressValue makes parseFloat throw, and the catch turns that
		// into 0. For example, "42.5" gives 42.5f and "abc" gives 0.
		try {
			s.setProgressValue(Float.parseFloat(progressValue));
		} catch (Exception e) {
			s.setProgressValue(0);
		}
		// The model always gets a list, which is empty when no options came in, and it keeps the
		// server's order.
		List<Option> options = new ArrayList<>();
		if (this.options != null) {
			for (OptionDTO optionDTO : this.options) {

				options.add(optionDTO.buildModel());
			}
		}
		s.setOptions(options);
		return s;
	}

	public void setId(long id) {
		this.id= id;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public void setOptions(List<OptionDTO> options) {
		this.options = options;
	}

	/**
	 * One choice on a screen, carrying its display data, its navigation target, and the user's
	 * selection and answer.
	 */
	public static class OptionDTO {

		private long id;

		private String title;

		private String note;

		private int order;

		private String icon;

		private String values;

		private String fieldType;

		private int navigationScreenId;

		private boolean mark;

		private boolean selected;
		
		private String answer;

		public void setAnswer(String answer) {
			this.answer = answer;
		}

		public void setFieldType(String fieldType) {
			this.fieldType = fieldType;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public void setId(long id) {
			this.id = id;
		}

		public void setMark(boolean mark) {
			this.mark = mark;
		}

		public void setNavigationScreenId(int navigationScreenId) {
			this.navigationScreenId = navigationScreenId;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setValues(String values) {
			this.values = values;
		}

		public String getValues() {
			return values;
		}

		public String getAnswer() {
			return answer;
		}

		public String getFieldType() {
			return fieldType;
		}

		public String getIcon() {
			return icon;
		}

		public long getId() {
			return id;
		}

		public boolean isMark() {
			return mark;
		}

		public int getNavigationScreenId() {
			return navigationScreenId;
		}

		public String getNote() {
			return note;
		}

		public int getOrder() {
			return order;
		}

		public boolean isSelected() {
			return selected;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * Called from ScreenDTO.buildModel once per option, and it copies every field across
		 * except values, which it rebuilds.
		 */
		Option buildModel() {
			Option o = new Option();
			ArrayList<String> valuesList = new ArrayList<>();
			// values is split on commas, so "a,b,c" gives [a, b, c], and a null values gives an
			// empty list.
			if (this.values != null) {
				Collections.addAll(valuesList, this.values.split(","));

			}

			o.setId(id);
			o.setNavigationScreenId(navigationScreenId);			
			o.setFieldType(Screen.FieldType.getValue(fieldType));
			o.setTitle(title);			
			o.setNote(note);
			o.setValues(valuesList);
			o.setOrder(order);
			o.setMark(mark);
			o.setIcon(icon);
			o.setSelected(selected);
			o.setAnswer(answer);
			return o;
		}

	}
}
