/*
 * Registers suppliers for the single, computation, io and new-thread RxJava schedulers with
 * RxJavaPlugins when the class is initialized. Each scheduler lives in its own holder class and is
 * built when that holder is first read from its factory's call. getProvider returns the io
 * scheduler after passing it through any io hook installed in RxJavaPlugins.
 */
package app.inject;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import schedulers.ImmediateScheduler;

public final class ProviderHub {

  /**
   * Holds what initIoScheduler returned, so it may differ from IoHolder.instance if an init
   * handler for the io scheduler is installed.
   */
  static final Scheduler provider;

  // Registers every factory with RxJavaPlugins; only the io provider is kept and exposed.
  static {
    RxJavaPlugins.initSingleScheduler(new SingleProviderFactory());
    RxJavaPlugins.initComputationScheduler(new ComputationProviderFactory());
    provider = RxJavaPlugins.initIoScheduler(new IoProviderFactory());

    ImmediateScheduler.getInstance();
    RxJavaPlugins.initNewThreadScheduler(new NewThreadProviderFactory());
  }

  /**
   * Nested holder classes are initialized only when first used, so each scheduler is created once,
   * when its factory is first called.
   */
  static final class ComputationHolder {
    static final Scheduler instance = new ComputationScheduler();
  }

  static final class IoHolder {
    static final Scheduler instance = new IoScheduler();
  }

  static final class NewThreadHolder {
    static final Scheduler instance = new NewThreadScheduler();
  }

  static final class SingleHolder {
    static final Scheduler instance = new SingleScheduler();
  }

  static final class SingleProviderFactory implements Callable<Scheduler> {
    @Override public Scheduler call() throws Exception {
      return SingleHolder.instance;
    }
  }

  static final class NewThreadProviderFactory implements Callable<Scheduler> {
    @Override public Scheduler call() throws Exception {
      return NewThreadHolder.instance;
    }
  }

  static final class IoProviderFactory implements Callable<Scheduler> {
    @Override public Scheduler call() throws Exception {
      return IoHolder.instance;
    }
  }

  static final class ComputationProviderFactory implements Callable<Scheduler> {
    @Override public Scheduler call() throws Exception {
      return ComputationHolder.instance;
    }
  }

  public static Scheduler getProvider() {
    // Hooks set through RxJavaPlugins.setIoSchedulerHandler are applied on every call, so later
    // handler changes take effect here.
    return RxJavaPlugins.onIoScheduler(provider);
  }
}
