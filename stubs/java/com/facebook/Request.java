package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for a Facebook graph request. The stand-in graph answers with a JSON object made from
 * the request itself (its path, method and parameters); an empty path is an error.
 */
public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public String getGraphPath() {
		return graphPath;
	}

	Response answer() {
		if (graphPath == null || graphPath.isEmpty())
			return new Response(this, null, new FacebookRequestError());
		Map<String, Object> params = new HashMap<String, Object>();
		for (String key : parameters.keySet())
			params.put(key, parameters.getString(key));
		Map<String, Object> answer = new HashMap<String, Object>();
		answer.put("path", graphPath);
		answer.put("method", httpMethod.name());
		answer.put("params", params);
		return new Response(this, new GraphObject(new JSONObject(answer)), null);
	}
}
