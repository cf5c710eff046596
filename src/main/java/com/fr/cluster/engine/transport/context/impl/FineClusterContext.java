/*
 * Binds a message sender and a receiver repository into a factory for cluster connections. Each
 * connection is built by ConnectionBuilder, which fills defaults for name, serializers and timeout
 * and takes the next request scope from a counter shared by all builders of this context. It then
 * creates a FineChannel on the shared sender and saves it in the repository so incoming messages
 * can find it. build(server) is the same as newBuilder(server).build() with every option left at
 * its default.
 */
package com.fr.cluster.engine.transport.context.impl;

import com.fr.cluster.engine.transport.context.ClusterContext;
import com.fr.cluster.engine.transport.context.ClusterMessageReceiverRepo;
import com.fr.cluster.engine.transport.context.ClusterMessageSender;
import com.fr.cluster.message.ClusterClient;
import com.fr.cluster.message.ClusterConnectionFactory;
import com.fr.cluster.message.ClusterServer;
import com.fr.serialization.Serializer;
import com.fr.serialization.SerializerSummaryAdaptor;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;
import com.fr.third.jgroups.blocks.RequestOptions;
import com.fr.third.jgroups.blocks.ResponseMode;

import java.util.concurrent.atomic.AtomicInteger;

public class FineClusterContext implements ClusterContext {

	private final ClusterMessageSender sender;
	private final ClusterMessageReceiverRepo receiverRepo;
	// Send request scope.
	private final AtomicInteger scope = new AtomicInteger();

	private final boolean forceSyncAll;

	/**
	 * @param sender       A message sender.
	 * @param receiverRepo A DispatchersWrapper to save Message Receiver.
	 * @param forceSyncAll Whether every request uses scope 0.
	 */
	public FineClusterContext(ClusterMessageSender sender, ClusterMessageReceiverRepo receiverRepo, boolean forceSyncAll) {
		assert sender != null;
		assert receiverRepo != null;
		this.forceSyncAll = forceSyncAll;
		this.receiverRepo = receiverRepo;
		this.sender = sender;
	}


	@Override
	public ClusterMessageSender getMessageSender() {
		return sender;
	}

	@Override
	public ClusterMessageReceiverRepo getReceiverRepo() {
		return receiverRepo;
	}

	@Override
	public <Request, Response> ClusterClient<Request, Response> build(ClusterServer<Request, Response> receiver) {
		return new ConnectionBuilder<Request, Response>(receiver).build();
	}

	@Override
	public <Request, Response> ClusterConnectionFactory.Builder<Request, Response> newBuilder(ClusterServer<Request, Response> receiver) {
		return new ConnectionBuilder<Request, Response>(receiver);
	}

	/**
	 * With forceSyncAll every connection gets scope 0 and the counter is untouched. Otherwise the
	 * first connection gets 1, the second 2, and so on. Once the counter reaches Short.MAX_VALUE,
	 * 32767, the next build throws, so at most 32767 scoped connections exist per context.
	 */
	private short getScope() {
		if (forceSyncAll) {
			return 0;
		}

		if (scope.get() == Short.MAX_VALUE) {
			throw new RuntimeException("Upper limit of arrival.");
		}

		return (short) scope.incrementAndGet();
	}

	private class ConnectionBuilder<Request, Response> implements ClusterConnectionFactory.Builder<Request, Response> {

		/**
		 * Ten seconds in milliseconds, used when no timeout or a timeout of 0 is set.
		 */
		private final static long DEFAULT_TIMEOUT = 1000 * 10;

		private final ClusterServer<Request, Response> server;

		private String name;

		private Serializer<Request> requestSerializer;

		private Serializer<Response> responseSerializer;

		// 毫秒数
		private long timeout;

		private ClusterClient.MessageTag[] defaultTag;

		// 其实就是ClusterContext为消息发送的加的Options
		private RequestOptions requestOptions;

		private MessageSerializer<Request, Response> messageSerializer;

		ConnectionBuilder(ClusterServer<Request, Response> server) {
			assert server != null;
			this.server = server;
		}

		@Override
		public ClusterConnectionFactory.Builder<Request, Response> setName(String name) {
			this.name = name;
			return this;
		}

		@Override
		public ClusterConnectionFactory.Builder<Request, Response> setRequestSerializer(Serializer<Request> requestSerializer) {
			this.requestSerializer = requestSerializer;
			return this;
		}

		@Override
		public ClusterConnectionFactory.Builder<Request, Response> setResponseSerializer(Serializer<Response> responseSerializer) {
			this.responseSerializer = responseSerializer;
			return this;
		}

		@Override
		public ClusterConnectionFactory.Builder<Request, Response> setTimeout(long timeout) {
			this.timeout = timeout;
			return this;
		}

		@Override
		public ClusterConnectionFactory.Builder<Request, Response> setDefaultMessageTags(ClusterClient.MessageTag[] tags) {
			this.defaultTag = tags;
			return this;
		}

		@Override
		public ClusterClient<Request, Response> build() {
			initConfig();
			// initConfig must run first because it fills the name, message serializer and request
			// options this constructor asserts on.
			FineChannel<Request, Response> channel = new FineChannel<Request, Response>(server, name, getMessageSender(), messageSerializer, requestOptions);
			// Saving after construction makes the channel reachable by its name for incoming
			// messages.
			receiverRepo.save(channel);
			return channel;
		}

		private void initConfig() {
			initName();
			initMessageSerializer();
			initRequestOptions();
		}

		private void initRequestOptions() {
			if (timeout == 0) {
				timeout = DEFAULT_TIMEOUT;
			}
			// GET_ALL makes a call wait for replies from every target; the scope is fixed here, so
			// it is taken once per connection, not per message.
			requestOptions = new RequestOptions().setMode(ResponseMode.GET_ALL).setScope(getScope()).setTimeout(timeout).setFlags(getFlags());
		}

		private com.fr.third.jgroups.Message.Flag[] getFlags() {
			// No default tags means no flags are set on the options.
			if (defaultTag == null) {
				return null;
			}
			com.fr.third.jgroups.Message.Flag[] flags = new com.fr.third.jgroups.Message.Flag[defaultTag.length];
			for (int i = 0; i < defaultTag.length; i++) {
				flags[i] = convertFlag(defaultTag[i]);
			}
			return flags;
		}

		private com.fr.third.jgroups.Message.Flag convertFlag(ClusterClient.MessageTag messageTag) {
			// Matches by numeric value; a tag with no matching flag becomes null in the array.
			for (com.fr.third.jgroups.Message.Flag flag : com.fr.third.jgroups.Message.Flag.values()) {
				if (flag.value() == messageTag.value()) {
					return flag;
				}
			}
			return null;
		}

		private void initMessageSerializer() {
			if (requestSerializer == null) {
				// Each unset side falls back to the adaptor from SerializerSummaryAdaptor.get().
				requestSerializer = SerializerSummaryAdaptor.get();
			}
			if (responseSerializer == null) {
				responseSerializer = SerializerSummaryAdaptor.get();
			}
			messageSerializer = new MessageSerializer<Request, Response>(requestSerializer, responseSerializer);
		}

		private void initName() {
			// A blank name is replaced by a mark from CommonUtils.classNameAsMark of the server's
			// class; this name becomes the channel ID and repository key.
			if (StringUtils.isBlank(name)) {
				name = CommonUtils.classNameAsMark(server.getClass());
			}
		}
	}
}
