/*
 * Builds three Koin modules that describe how the app's objects are created: one shared AppState,
 * repository implementations made anew on each request and exposed under their interface types,
 * and ViewModels whose constructor arguments are filled from the loaded definitions. Nothing is
 * constructed here. Koin resolves each definition only when an instance is requested, so a missing
 * or duplicate binding shows up at that request rather than when the modules are declared.
 */
package app.di2

import com.ixvinix.login.presentation.viewmodel.ClientLogViewModel
import com.ixvinix.login.presentation.viewmodel.KbroLoginViewModel
import com.ixvinix.login.presentation.viewmodel.LoginStateViewModel
import com.ixvinix.login.presentation.viewmodel.LogoutViewModel
import com.ixvinix.membercenter.domain.CheckUserTokenRepository
import com.ixvinix.membercenter.presentation.viewmodel.AccountBalanceViewModel
import com.ixvinix.membercenter.presentation.viewmodel.AccountDeviceViewModel
import com.ixvinix.membercenter.presentation.viewmodel.ChannelViewModel
import com.ixvinix.membercenter.presentation.viewmodel.MemberCenterViewModel
import com.ixvinix.membercenter.presentation.viewmodel.NotificationViewModel
import com.ixvinix.membercenter.presentation.viewmodel.SubscriptionItemInfoViewModel
import com.ixvinix.my.presentation.viewmodel.MyVideoViewModel
import com.ixvinix.purchase.caption.presentation.viewmodel.PurchaseCaptionViewModel
import com.ixvinix.ranklist.presentation.viewmodel.RankListViewModel
import app.tvdata.ClientLogRepositoryImpl
import app.tvdata.LoginInfoRepositoryImpl
import app.tvdata.LogoutRepositoryImpl
import app.tvdata.PartnerLoginRepositoryImpl
import app.tvdata.SessionRepositoryImpl
import net.rentarex.ClientLogRepository
import net.rentarex.LoginInfoRepository
import net.rentarex.LogoutRepository
import net.rentarex.PartnerLoginRepository
import net.rentarex.SessionRepository
import app.data.AccountBalanceRepositoryImpl
import app.data.AccountDeviceRepositoryImpl
import app.data.ChannelRepositoryImpl
import app.data.CheckUserTokenRepositoryImpl
import memberdata.MemberCenterRepositoryImpl
import app.data.NotificationRepositoryImpl
import app.api.AccountBalanceRepository
import app.api.AccountDeviceRepository
import app.api.ChannelRepository
import app.api.MemberCenterRepository
import app.api.NotificationRepository
import data.menu.MyVideoRepositoryImpl
import api.video.MyVideoRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module
import app.content.PlaybackInfoSource as UiStateRepository
import app.content.FindMyVideoContentRepository as PurchaseRepository
import ranklistdata.RankListRepositoryImpl
import rankdata.RankListRepository
import app.state.NavEventHandler as AppState

/*
=========================
Singleton（跨 Activity 唯一）
=========================
AppState：整個 APP 存活期間唯一
*/
val singletonModule = module {

    // A single definition keeps one instance for the lifetime of the Koin container. Without
    // createdAtStart it is built lazily on the first request, so every consumer that asks for
    // AppState shares the same object and its state.
    single {
        AppState()
    }
}

/*
=========================
Factory（每次呼叫都重新建立）
=========================
Repository 等資料層物件
*/
val factoryModule = module {
    // factoryOf calls the referenced constructor and resolves each of its parameters from the
    // graph by type. bind adds the interface as an extra lookup type, so asking for
    // AccountBalanceRepository returns a fresh AccountBalanceRepositoryImpl each time, and two
    // consumers never share repository state.
    factoryOf(::AccountBalanceRepositoryImpl) { bind<AccountBalanceRepository>() }
    factoryOf(::AccountDeviceRepositoryImpl) { bind<AccountDeviceRepository>() }
    factoryOf(::ChannelRepositoryImpl) { bind<ChannelRepository>() }
    factoryOf(::CheckUserTokenRepositoryImpl) { bind<CheckUserTokenRepository>() }
    factoryOf(::ClientLogRepositoryImpl) { bind<ClientLogRepository>() }
    factoryOf(::PartnerLoginRepositoryImpl) { bind<PartnerLoginRepository>() }
    factoryOf(::LogoutRepositoryImpl) { bind<LogoutRepository>() }
    factoryOf(::LoginInfoRepositoryImpl) { bind<LoginInfoRepository>() }
    factoryOf(::MyVideoRepositoryImpl) { bind<MyVideoRepository>() }
    factoryOf(::NotificationRepositoryImpl) { bind<NotificationRepository>() }
    factoryOf(::SessionRepositoryImpl) { bind<SessionRepository>() }
    // Both names here are import aliases: a request for PurchaseRepository, which aliases
    // FindMyVideoContentRepository, is served by a new PlaybackInfoSource, imported as
    // UiStateRepository.
    factoryOf(::UiStateRepository) { bind<PurchaseRepository>() }
    factoryOf(::RankListRepositoryImpl) { bind<RankListRepository>() }
    factoryOf(::MemberCenterRepositoryImpl) { bind<MemberCenterRepository>() }
}

/*
=========================
ViewModel
=========================
每個畫面（Activity / Fragment）都會建立新的 ViewModel 實例
*/
val viewModelModule = module {
    // Each get() asks Koin for the type of the matching constructor parameter, so the number of
    // get() calls follows the constructor's parameters. If any parameter type has no definition in
    // a loaded module, creating this ViewModel throws.
    viewModel { AccountBalanceViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { AccountDeviceViewModel(get(), get(),get(),get(),get(),get()) }

    viewModel { ChannelViewModel(get()) }

    viewModel { ClientLogViewModel(get()) }
    viewModel { KbroLoginViewModel(get(),get(),get(),get()) }
    viewModel { LoginStateViewModel(get(),get()) }
    viewModel { LogoutViewModel(get(),get(),get(),get()) }
    viewModel { MemberCenterViewModel(get(),get(),get()) }
    viewModel { MyVideoViewModel(get(),get(),get()) }
    viewModel { NotificationViewModel(get()) }
    // The ten arguments resolve the same way. Any parameter bound through the factory module
    // receives its own newly built repository, separate from those handed to other ViewModels,
    // while an AppState parameter would receive the shared singleton.
    viewModel { PurchaseCaptionViewModel(get(),get(),get(),get(),get(),get(),get(),get(),get(),get()) }
    viewModel { RankListViewModel(get(),get(),get(),get(),get(),get()) }
    viewModel { SubscriptionItemInfoViewModel(get(),get(),get(),get()) }

}
