// Stand-in for the anti-theft-chain library's client type, which no registry serves.
package com.youku.antitheftchain.interfaces;

public enum AntiTheftChainClientType {
    Internal, External
}
