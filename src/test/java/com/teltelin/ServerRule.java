package com.teltelin;

import com.teltelin.stubs.StubServer;

import java.util.function.Consumer;

import org.junit.rules.ExternalResource;

/**
 * The stubs/ server of a test class (as its @ClassRule) or of each test (as a @Rule): started
 * before, with the given accounts then added, and stopped after.
 */
public final class ServerRule extends ExternalResource {
    public final StubServer server = new StubServer();
    private final Consumer<StubServer> accounts;

    public ServerRule(Consumer<StubServer> accounts) {
        this.accounts = accounts;
    }

    /** Alice (password secret1) and Bob (secret2), each in the other's contact list. */
    public static ServerRule aliceAndBob() {
        return new ServerRule(accounts -> {
            accounts.addUser("alice", "secret1", "Alice");
            accounts.addUser("bob", "secret2", "Bob");
            accounts.addFriends("alice", "bob");
        });
    }

    @Override
    protected void before() throws Throwable {
        server.start();
        accounts.accept(server);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
