/*
 * Base OkGo callback that turns a successful response body into T with Gson, taking T from the
 * subclass's declared type argument.
 */
package app.parser;

import app.util.GsonUtil;

import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class JsonResponseParser<T> extends com.lzy.okgo.callback.AbsCallback<T> {
  @Override
  public T convertSuccess(Response response) throws Exception {
    T info = GsonUtil.fromJson(response.body().string(), getTClass());
    response.close();
    return info;
  }

  // Type argument the subclass declares for T
  private Class<T> getTClass() {
    // This needs a direct subclass that fixes T to a concrete class; otherwise the casts fail.
    ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
    return (Class<T>) parameterizedType.getActualTypeArguments()[0];
  }
}
