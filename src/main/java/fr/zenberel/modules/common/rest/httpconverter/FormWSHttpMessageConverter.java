/*
 * Writes form and multipart bodies with a custom, ordered set of part converters. Picture parts go
 * through PictureHttpMessageConverter. Their filename comes from the resource itself, so each
 * picture part is sent with its own name.
 */
package fr.zenberel.modules.common.rest.httpconverter;

import fr.zenberel.modules.common.rest.PictureByteArrayResource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;

public class FormWSHttpMessageConverter extends FormHttpMessageConverter
{
	public FormWSHttpMessageConverter()
	{
		super();

		// overriding parts converters order
		List<HttpMessageConverter<?>> partConverters = new ArrayList<HttpMessageConverter<?>>();
		// Each part is written by the first converter in this list that accepts its class and
		// media type, so the position in the list decides which converter wins.
		partConverters.add(new ByteArrayHttpMessageConverter());

		// overriding StringHttpMessageConverter to skip sending Accept-Charset
		// header
		StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter();
		stringHttpMessageConverter.setWriteAcceptCharset(false);

		partConverters.add(stringHttpMessageConverter);
		partConverters.add(new PictureHttpMessageConverter());
		partConverters.add(new ResourceHttpMessageConverter());

		// This replaces the superclass's default part converters entirely.
		this.setPartConverters(partConverters);
	}

	@Override
	protected String getFilename(Object part)
	{
		if (part instanceof PictureByteArrayResource)
		{
			PictureByteArrayResource res = (PictureByteArrayResource) part;
			return res.getFilename();
		}
		// All other parts keep the superclass's filename rule.
		return super.getFilename(part);
	}
}
