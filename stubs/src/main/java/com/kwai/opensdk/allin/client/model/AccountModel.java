package com.kwai.opensdk.allin.client.model;

/**
 * Stand-in for the Kwai all-in SDK's signed-in account (sign-in service, not served).
 */
public class AccountModel {
    private final String accountType;
    private final String gameId;
    private final String gameToken;
    private final String unionId;

    public AccountModel(String accountType, String gameId, String gameToken, String unionId) {
        this.accountType = accountType;
        this.gameId = gameId;
        this.gameToken = gameToken;
        this.unionId = unionId;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getUnionId() {
        return unionId;
    }
}
