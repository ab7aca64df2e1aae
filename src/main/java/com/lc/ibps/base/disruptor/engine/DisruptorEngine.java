/*
 * Runs tasks off the caller's thread through an LMAX Disruptor ring of 1024 slots, served by one
 * daemon thread. publishEvent stores the model in a preallocated slot. The handler restores the
 * model's MDC copy, applies its function to its input, logs any exception and clears the MDC.
 * Callers choose async use through the disruptor.invoke property.
 */
package com.lc.ibps.base.disruptor.engine;

import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lmax.disruptor.dsl.Disruptor;
import com.lmax.disruptor.util.DaemonThreadFactory;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.stereotype.Component;

/**
 * Disruptor异步执行引擎。
 */
@Component
public class DisruptorEngine {

	private static final Logger logger = LoggerFactory.getLogger(DisruptorEngine.class);

	/**
	 * The size must be a power of two; when all 1024 slots hold unconsumed events, publishing
	 * waits for the handler.
	 */
	private final Disruptor<Event> disruptor = new Disruptor<>(Event::new, 1024, DaemonThreadFactory.INSTANCE);

	public DisruptorEngine() {
		// The handler must be registered before start.
		disruptor.handleEventsWith((event, sequence, endOfBatch) -> handle(event.model));
		disruptor.start();
	}

	/**
	 * 是否异步执行（设置disruptor.invoke）。
	 */
	public static boolean isDisruptorInvoke() {
		return Boolean.getBoolean("disruptor.invoke");
	}

	/**
	 * 发布任务
	 */
	public void publishEvent(DisruptorModel<?> model) {
		disruptor.getRingBuffer().publishEvent((event, sequence, m) -> event.model = m, model);
	}

	private static <T> void handle(DisruptorModel<T> model) {
		try {
			if (model.getContext() != null) {
				MDC.setContextMap(model.getContext());
			}
			model.getExecution().apply(model.getExecutionInput());
		} catch (Exception e) {
			logger.error("disruptor execution failed.", e);
		} finally {
			// Cleared in finally, so one task's MDC never carries into the next task on the worker
			// thread.
			MDC.clear();
		}
	}

	@PreDestroy
	public void shutdown() {
		disruptor.shutdown();
	}

	private static class Event {
		private DisruptorModel<?> model;
	}
}
