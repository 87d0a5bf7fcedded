package app.inject;

import java.util.concurrent.Callable;

import core.Injector;

import hooks.InjectorHooks;

import schedulers.DebugInjector;
import schedulers.ImmediateScheduler;
import schedulers.ReleaseInjector;
import schedulers.StubInjector;
import schedulers.TestInjector;

public final class ProviderHub {

  static final Injector provider;

  // Registers every factory with the hooks; only the storage provider is kept and exposed.
  static {
    InjectorHooks.initNetworkProvider(new NetworkProviderFactory());
    InjectorHooks.initAppProvider(new AppProviderFactory());
    provider = InjectorHooks.initStorageProvider(new StorageProviderFactory());

    ImmediateScheduler.getInstance();
    InjectorHooks.initCacheProvider(new CacheProviderFactory());
  }

  static final class TestHolder {
    static final Injector instance = new TestInjector();
  }

  static final class DebugHolder {
    static final Injector instance = new DebugInjector();
  }

  static final class ReleaseHolder {
    static final Injector instance = new ReleaseInjector();
  }

  static final class StubHolder {
    static final Injector instance = new StubInjector();
  }

  static final class NetworkProviderFactory implements Callable<Injector> {
    @Override public Injector call() throws Exception {
      return StubHolder.instance;
    }
  }

  static final class CacheProviderFactory implements Callable<Injector> {
    @Override public Injector call() throws Exception {
      return ReleaseHolder.instance;
    }
  }

  static final class StorageProviderFactory implements Callable<Injector> {
    @Override public Injector call() throws Exception {
      return DebugHolder.instance;
    }
  }

  static final class AppProviderFactory implements Callable<Injector> {
    @Override public Injector call() throws Exception {
      return TestHolder.instance;
    }
  }

  public static Injector getProvider() {
    return InjectorHooks.onStorageProvider(provider);
  }
}
