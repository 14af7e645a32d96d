/*
 * All conversions share one Gson instance, built once, so every caller gets the same rules. The
 * builder adds IEnumTypeAdapterFactory, which Gson asks for each type: for enums implementing
 * IEnum it returns an IEnumTypeAdapter that writes getValue() and reads back by code or by
 * constant name, and for other types it returns null so that Gson's default handling applies. HTML
 * escaping is off, so characters such as < and = are written as they are instead of as unicode
 * escapes.
 */
package com.talvelio.bproject.client.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.custom.IEnum;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * JSON 与对象之间的转换（Gson）。
 *
 * 空字段不输出；字段名即 Java 字段名。实现 IEnum 的枚举按其 int 值（getValue()）读写，
 * 例如 AdvLayoutTypeEnum.ADV_ROTATION 写为 2，读入 2 得到 ADV_ROTATION。
 */
public class GsonUtil {

	private static final Gson GSON = new GsonBuilder()
			.registerTypeAdapterFactory(new IEnumTypeAdapterFactory())
			.disableHtmlEscaping()
			.create();

	private GsonUtil() {
	}

	/**
	 * 对象转 JSON 文本；null 得到 "null"。
	 */
	public static String toGson(Object obj) {
		return GSON.toJson(obj);
	}

	/**
	 * JSON 文本转对象。空文本得到 null；格式不符时抛出 com.google.gson.JsonSyntaxException（unchecked）。
	 */
	public static <T> T fromGson(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	/**
	 * JSON 文本按泛型类型（如 new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType()）转对象。
	 * 空文本得到 null；格式不符时抛出 com.google.gson.JsonSyntaxException（unchecked）。
	 */
	public static <T> T fromGson(String json, Type type) {
		return GSON.fromJson(json, type);
	}

	/**
	 * (De)serialises every enum implementing IEnum as its int code.
	 */
	private static class IEnumTypeAdapterFactory implements TypeAdapterFactory {

		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
			Class<? super T> raw = typeToken.getRawType();
			if (!IEnum.class.isAssignableFrom(raw)) {
				// Returning null makes Gson try its other factories, such as the built-in adapter
				// for ordinary enums.
				return null;
			}
			// A constant with its own body is a subclass of the enum type.
			Class<?> enumClass = raw;
			// A constant declared with its own body has a class like X$1 whose superclass is X;
			// the adapter must be built on X to see all of its constants.
			if (!enumClass.isEnum() && enumClass.getSuperclass() != null && enumClass.getSuperclass().isEnum()) {
				enumClass = enumClass.getSuperclass();
			}
			if (!enumClass.isEnum()) {
				return null;
			}
			return (TypeAdapter<T>) new IEnumTypeAdapter(enumClass);
		}
	}

	private static class IEnumTypeAdapter extends TypeAdapter<IEnum> {

		private final Class<?> enumClass;

		IEnumTypeAdapter(Class<?> enumClass) {
			this.enumClass = enumClass;
		}

		@Override
		public void write(JsonWriter out, IEnum value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				out.value(value.getValue());
			}
		}

		@Override
		public IEnum read(JsonReader in) throws IOException {
			JsonToken token = in.peek();
			if (token == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			if (token == JsonToken.NUMBER) {
				// The code 2 gives the constant whose getValue() is 2, and an unknown code gives
				// null instead of an error; a non-integer number such as 2.5 makes nextInt throw.
				return byValue(in.nextInt());
			}
			if (token == JsonToken.STRING) {
				// Accepts a quoted code ("2") as well as the constant's name ("ADV_ROTATION").
				String text = in.nextString().trim();
				try {
					return byValue(Integer.parseInt(text));
				} catch (NumberFormatException e) {
					// The name must match exactly after trimming, so "adv_rotation" gives null.
					for (Object constant : enumClass.getEnumConstants()) {
						if (((Enum<?>) constant).name().equals(text)) {
							return (IEnum) constant;
						}
					}
					return null;
				}
			}
			// Objects, arrays and booleans are skipped whole and read as null, which leaves the
			// reader positioned on the next value.
			in.skipValue();
			return null;
		}

		/** The constant whose getValue() equals the code, or null for an unknown code. */
		private IEnum byValue(int code) {
			// A linear scan on every read; if two constants share a code, the first declared one
			// wins.
			for (Object constant : enumClass.getEnumConstants()) {
				if (((IEnum) constant).getValue() == code) {
					return (IEnum) constant;
				}
			}
			return null;
		}
	}
}
