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

  static final Scheduler provider;

  // Registers every factory with the hooks; only the storage provider is kept and exposed.
  static {
    RxJavaPlugins.initSingleScheduler(new NetworkProviderFactory());
    RxJavaPlugins.initComputationScheduler(new AppProviderFactory());
    provider = RxJavaPlugins.initIoScheduler(new StorageProviderFactory());

    ImmediateScheduler.getInstance();
    RxJavaPlugins.initNewThreadScheduler(new CacheProviderFactory());
  }

  static final class TestHolder {
    static final Scheduler instance = new ComputationScheduler();
  }

  static final class DebugHolder {
    static final Scheduler instance = new IoScheduler();
  }

  static final class ReleaseHolder {
    static final Scheduler instance = new NewThreadScheduler();
  }

  static final class StubHolder {
    static final Scheduler instance = new SingleScheduler();
  }

  static final class NetworkProviderFactory implements Callable<Scheduler> {
    @Override public Scheduler call() throws Exception {
      return StubHolder.instance;
    }
  }

  static final class CacheProviderFactory implements Callable<Scheduler> {
    @Override public Scheduler call() throws Exception {
      return ReleaseHolder.instance;
    }
  }

  static final class StorageProviderFactory implements Callable<Scheduler> {
    @Override public Scheduler call() throws Exception {
      return DebugHolder.instance;
    }
  }

  static final class AppProviderFactory implements Callable<Scheduler> {
    @Override public Scheduler call() throws Exception {
      return TestHolder.instance;
    }
  }

  public static Scheduler getProvider() {
    return RxJavaPlugins.onIoScheduler(provider);
  }
}
