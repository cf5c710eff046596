/*
 * Builds at most one cluster context per protocol stack type and keeps each built context in a map
 * keyed by type. A caller gets a builder from newContextBuilder, sets options, then calls build.
 * Build makes a receiver repository, creates and connects a JGroups channel wired to a JGroups
 * MessageDispatcher, wraps sender and repository into a FineClusterContext and saves it under the
 * type. The map is only written by build, through save.
 */
package com.fr.cluster.engine.transport;

import com.fr.cluster.engine.core.jchannel.JChannelFactory;
import com.fr.cluster.engine.core.jchannel.ProtocolStackType;
import com.fr.cluster.engine.transport.context.ClusterContext;
import com.fr.cluster.engine.transport.context.ClusterContextBuilder;
import com.fr.cluster.engine.transport.context.ClusterMessageReceiverRepo;
import com.fr.cluster.engine.transport.context.ClusterMessageSender;
import com.fr.cluster.engine.transport.context.components.ClusterMessageDispatcher;
import com.fr.cluster.engine.transport.context.impl.DefaultMessageDispatcher;
import com.fr.cluster.engine.transport.context.impl.FineClusterContext;
import com.fr.cluster.engine.transport.context.impl.FineClusterMessageSender;
import com.fr.cluster.engine.transport.context.impl.FineClusterReceiverRepo;
import com.fr.cluster.engine.transport.context.impl.adaptor.RequestHandlerAdaptor;
import com.fr.log.FineLoggerFactory;
import com.fr.third.jgroups.JChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 ProtocolStackType 区分 ClusterContext, 保证每个类型只构建一个 ClusterContext
 *
 */
public class ClusterTransportManager {

	private final static ClusterTransportManager INSTANCE = new ClusterTransportManager();

	/**
	 * Saved ClusterContext by ProtocolStackType.
	 */
	private final Map<ProtocolStackType, ClusterContext> contextMap = new HashMap<ProtocolStackType, ClusterContext>();

	private ClusterTransportManager() {
	}

	public static ClusterTransportManager getInstance() {
		return INSTANCE;
	}

	/**
	 * NOTICE 不能对同一ProcolStackType的ClusterContext进行多次初始化!
	 *
	 * @param type ProtocolStackType 作为参数
	 * @return 一个新的ContextBuilder
	 */
	public ClusterContextBuilder newContextBuilder(ProtocolStackType type) {
		// Only contexts already saved by build are seen here, so a type is rejected once a builder
		// for it has finished building.
		if (contextMap.containsKey(type)) {
			throw new RuntimeException("Already build context by type:" + type);
		}
		return new ContextBuilder(type);
	}

	private void save(ProtocolStackType type, ClusterContext context) {
		// Null arguments are skipped rather than stored.
		if (context == null || type == null) {
			return;
		}
		contextMap.put(type, context);
	}

	private class ContextBuilder implements ClusterContextBuilder {

		private final ProtocolStackType type;

		/**
		 * Defaults to true in the constructor, so the channel drops messages this node sent itself
		 * unless a caller sets false.
		 */
		private boolean discardOwnMessage;

		/**
		 * Passed to FineClusterContext, where it makes every connection use scope 0.
		 */
		private boolean forceSyncAll;

		/**
		 * Left null, this means the shared DefaultMessageDispatcher is used; see
		 * buildMessageDispatcher.
		 */
		private ClusterMessageDispatcher<?> dispatcher;

		/**
		 * The type is required; the channel joins a cluster named after it.
		 */
		ContextBuilder(ProtocolStackType type) {
			assert type != null;
			this.discardOwnMessage = true;
			this.forceSyncAll = false;
			this.type = type;
		}

		@Override
		public ClusterContextBuilder setDiscardOwnMessage(boolean discardOwnMessage) {
			this.discardOwnMessage = discardOwnMessage;
			return this;
		}

		@Override
		public ClusterContextBuilder setForceSyncAll(boolean forceSyncAll) {
			this.forceSyncAll = forceSyncAll;
			return this;
		}

		@Override
		public ClusterContextBuilder setMessageDispatcher(ClusterMessageDispatcher<?> dispatcher) {
			this.dispatcher = dispatcher;
			return this;
		}

		@Override
		public ClusterContext build() {
			// 1.先准备好接收端所需要的关接对象
			ClusterMessageReceiverRepo receiverRepo = new FineClusterReceiverRepo();

			// 2.将接收端对象放入发送端机制中, 这时接受信息时,就能通过接收端对象, 获取到接收端.
			ClusterMessageSender sender = buildSender(receiverRepo);

			// 3. 最后将sender, receiverRepo合并做Context
			ClusterContext context = new FineClusterContext(sender, receiverRepo, forceSyncAll);

			// 4.最后, 因为ProtocolStackType和ClusterContext是一一对应的, 因此先保存一下ClusterContext.
			save(type, context);

			return context;
		}

		/**
		 * 根据 type 构建并连接 JChannel, 结合 receiverRepo 生成消息发送端.
		 *
		 * @param receiverRepo 接收端仓库
		 * @return a new message sender.
		 */
		private ClusterMessageSender buildSender(ClusterMessageReceiverRepo receiverRepo) {
			JChannel channel = JChannelFactory.build(type);
			channel.setDiscardOwnMessages(discardOwnMessage);
			final ClusterMessageDispatcher dispatcher = buildMessageDispatcher();

			// The JGroups dispatcher is wired to the channel before connect and started after it,
			// routing incoming requests through RequestHandlerAdaptor to the receivers in
			// receiverRepo.
			final com.fr.third.jgroups.blocks.MessageDispatcher jDispatcher = buildJDispatcher(channel, receiverRepo, dispatcher);
			try {
				// 连接到Channel
				channel.connect(type.getName());
			} catch (Exception e) {
				// A failed connect is logged, the channel is closed and the failure is rethrown.
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
				channel.close();
				// Because this throws out of build, save is never reached and the type stays free
				// for another builder.
				throw new RuntimeException("Failed to connect channel by type:" + type, e);
			}
			jDispatcher.start();
			// The sender receives the channel, the JGroups dispatcher and the chosen message
			// dispatcher.
			return new FineClusterMessageSender(channel, jDispatcher, dispatcher);
		}

		private ClusterMessageDispatcher<?> buildMessageDispatcher() {
			if (dispatcher == null) {
				return DefaultMessageDispatcher.getInstance();
			}
			return dispatcher;
		}

		private com.fr.third.jgroups.blocks.MessageDispatcher buildJDispatcher(JChannel channel, ClusterMessageReceiverRepo receiverRepo, ClusterMessageDispatcher<?> messageDispatcher) {
			return new com.fr.third.jgroups.blocks.MessageDispatcher(channel, new RequestHandlerAdaptor(messageDispatcher, receiverRepo));
		}
	}
}
