/*
 * Reads and writes PictureByteArrayResource bodies of any media type. Reading buffers the whole
 * body into memory and tags it with the message's Content-Type. Writing streams the resource's
 * bytes out, with the Content-Type and Content-Length taken from the resource.
 */
package fr.zenberel.modules.common.rest.httpconverter;

import fr.zenberel.modules.common.rest.PictureByteArrayResource;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.util.FileCopyUtils;

public class PictureHttpMessageConverter extends AbstractHttpMessageConverter<PictureByteArrayResource>
{

	public PictureHttpMessageConverter()
	{
		// With MediaType.ALL, every media type is accepted, so supports() is the only filter on
		// what this converter handles.
		super(MediaType.ALL);
	}

	@Override
	protected boolean supports(Class<?> clazz)
	{
		// isAssignableFrom also accepts subclasses of PictureByteArrayResource.
		return PictureByteArrayResource.class.isAssignableFrom(clazz);
	}

	@Override
	protected PictureByteArrayResource readInternal(Class<? extends PictureByteArrayResource> aClass, HttpInputMessage httpInputMessage) throws
			IOException, HttpMessageNotReadableException
	{

		byte[] bytes = FileCopyUtils.copyToByteArray(httpInputMessage.getBody());
		// getContentType returns null when the header is absent, so the resource may carry no
		// media type.
		return new PictureByteArrayResource(bytes, httpInputMessage.getHeaders().getContentType());
	}

	@Override
	protected void writeInternal(PictureByteArrayResource bar, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException
	{
		FileCopyUtils.copy(bar.getInputStream(), outputMessage.getBody());
		outputMessage.getBody().flush();
	}

	@Override
	protected MediaType getDefaultContentType(PictureByteArrayResource resource) throws IOException
	{
		// Used when the caller sets no explicit Content-Type, so the header follows the resource's
		// own media type.
		return resource.getMediaType();
	}

	@Override
	protected Long getContentLength(PictureByteArrayResource res, MediaType contentType) throws IOException
	{
		// Lets the converter set Content-Length from the resource's size, so the body is not sent
		// with an unknown length.
		return res.contentLength();
	}

}
