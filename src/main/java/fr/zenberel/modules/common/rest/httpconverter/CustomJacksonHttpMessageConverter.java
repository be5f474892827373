/*
 * Builds a Spring JSON converter whose ObjectMapper reads leniently. Joda types use the custom
 * DateTime deserializer, unknown properties are ignored, unknown enum values become null, and
 * enums are matched by toString.
 */
package fr.zenberel.modules.common.rest.httpconverter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.util.ISO8601DateFormat;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class CustomJacksonHttpMessageConverter extends MappingJackson2HttpMessageConverter
{
	public CustomJacksonHttpMessageConverter()
	{
		super();

		JodaModule jodaModule = new JodaModule();
		// The deserializer is added before registerModule, because a module's deserializers are
		// installed when it is registered.
		jodaModule.addDeserializer(DateTime.class,
				CustomDateTimeDeserializer.forType(DateTime.class));

		getObjectMapper().registerModule(jodaModule);
		getObjectMapper().configure(
				DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
		getObjectMapper().setDateFormat(new ISO8601DateFormat());
		// CustomDateTimeDeserializer reads this zone from its context, so numeric timestamps get
		// the device's default zone rather than UTC.
		getObjectMapper().setTimeZone(TimeZone.getDefault());
		getObjectMapper().configure(
				DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		getObjectMapper().configure(
				DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);
	}

}
